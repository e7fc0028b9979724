package com.privodex.tiltshift_sub;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

/**
 * 인텐트 모슴 클래스
 * <p>
 * 사진첩 로딩, 카메라 로딩의 인텐트 모슴 함수들을 가진다.
 * </p>
 *
 */

public class Intent_function {

    /**
     * Used only for the content resolver in load_camera.
     */
    private Context context;

    public static final int
    REQ_IMAGE_SELECT         = 1231,
    REQ_TAKE_PICTURE        = 1232;

    public final Uri STORAGE_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    /**
     * 생성자 함수
     *
     * @param context Context를 요청한다.
     */
    public Intent_function (Context context) {

        this.context = context;
    }


    /**
     * 사진첩 로드 함수
     *
     */
    public Intent load_gallery(){

        Intent intent_gallery = new Intent(Intent.ACTION_GET_CONTENT, STORAGE_URI);
        intent_gallery.setType("image/*");

        return intent_gallery;
    }

    /**
     * 카메라 로드 함수
     *
     */
    public Intent load_camera(){

        Intent intent_camera;

        // 삼성 기기(maguro, crespo 제외)는 return-data 방식으로 처리
		if(camera_Exception()){
            intent_camera = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			intent_camera.putExtra("return-data",true);
		}
		else{
			// The file name is the current time in milliseconds plus ".jpg", so two calls within
			// the same millisecond get the same title.
			String mPath = String.valueOf(System.currentTimeMillis()) + ".jpg";
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, mPath);
            values.put(MediaStore.Images.Media.DISPLAY_NAME, mPath);

            // insert creates the MediaStore row the camera writes into. The URI is kept in the
            // static PictureController.pictureURI so the result handler can find it. insert may
            // return null.
            PictureController.pictureURI = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            intent_camera = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            intent_camera.putExtra(MediaStore.EXTRA_OUTPUT, PictureController.pictureURI);
		}

        return intent_camera;
    }

    /**
     * 삼성 기기(maguro, crespo 제외) 여부를 확인해주는 함수
     *
     * @return 삼성기기의 카메라예외 처리 대상인지 아닌지 확인한다.
     */
    public boolean camera_Exception(){

		// The comparisons are case-sensitive: the manufacturer must be exactly "samsung", and
		// maguro and crespo are excluded by device name.
		return Build.MANUFACTURER.equals("samsung") && !Build.DEVICE.equals("maguro") && !Build.DEVICE.equals("crespo");
    }
}
