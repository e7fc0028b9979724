/*
 * Builds a fixed catalogue of thirty named effect presets, each described as an ordered list of
 * steps. Every step is an Object array whose first element is one of the short operation codes
 * below and whose remaining elements are that operation's parameters. The constructor calls one
 * private recipe method per preset and passes the returned list to a Filter together with a
 * display name and a number from 1 to 30. It then appends the presets to total in the same order.
 * Recipe methods only append steps through the set helpers, and the adapter applies no pixel
 * processing itself.
 */
package com.privodex.tiltshift_sub;

import com.privodex.tiltshift.Juliet;

import java.util.ArrayList;

public class FilterAdapter {

	/**
	 * One field per preset; the same objects are also held in total, so a change made through
	 * either is seen through the other.
	 */
	Filter natural, vivid, bnw, sepia, r_splash, g_splash, b_splash, lomo, summer,
		morning, humming, breeze, rusty, picnic, weekend, butterfly, spring, sunny,
		cherry, sunset, xpro, filmlook, warm, retro, olive, scenery, porta, bleach,
		nostalgic, memory;
	
	/**
	 * Operation codes stored as element 0 of each step array; the number in each trailing comment
	 * is the code plus one. The set helpers in this class emit eleven of these codes.
	 */
	public static final short
		Gray				= 0,		// 1: 색상 포화도에 따라 채도 조절
		WB					= 1,		// 2: 색상의 밝기에 따라 밝기 조절
		Tint				= 2,		// 3: 색상의 밝기에 따라 밝기 및 채도 조절
		ConBright			= 3,		// 4: 밝기, 명암을 변경하여 이미지 보정
		HueSat				= 4,		// 5: 색상, 채도를 변경하여 이미지 보정
		Selective			= 5,		// 6: 선택한 색을 제외하고 흑백 처리
		Histogram			= 6,		// 7: 분포 그래프 재분배로 이미지 보정
		Curve				= 7,		// 8: 커브 곡선 재분배로 이미지 보정
		Vignetting			= 8,		// 9: 비네팅 효과
		Blur				= 9,		// 10: only Blur
		Outfocus			= 10,		// 11: only Outfocus
		Miniature			= 11,		// 12: only Miniature
		HighPass			= 12,		// 13: 이미지의 엣지 추출 및 성분의 감도 (Blur 범위가 커질수록 엣지가 두꺼워짐)
		HDR					= 13,		// 14: 엣지의 색상을 이용한 이미지 처리
		ColorDodge			= 14,		// 15: 페인트 감광, 압축하여 색상 강조
		Invert				= 15,		// 16: 색 반전
		Exclusion			= 16,		// 17: 색 반전 및 색상 조절
		Colorize			= 17,		// 18: 밝기에 따라 Saturation 값을 준 Color 값
		Overlay_Texture		= 18,		// 19: 텍스쳐 적용 효과
		Overlay_RGB			= 19,		// 20: 그레이를 적용한 RGB 색상 겹침
		Overlay_Self		= 20,		// 21: 자기 자신을 그대로 겹침
		Screen_Texture		= 21,		// 22: 텍스쳐 적용 효과
		Screen_RGB			= 22,		// 23: 그레이를 적용한 RGB 색상 겹침
		MakeUp				= 23;		// 24: 얼굴 메이크업 효과
	
	/**
	 * Filled in numbering order, so the preset numbered n sits at index n - 1; adding or
	 * reordering presets must keep the add calls in step with the numbers.
	 */
	public ArrayList<Filter> total = new ArrayList<Filter>();
	
	/**
	 * Each recipe call returns a fresh list, so no two presets share a step list even when their
	 * steps are equal.
	 */
	public FilterAdapter() {
		natural = new Filter("Natural", 	1, natural());
		vivid 	= new Filter("Vivid", 		2, vivid());
		bnw 	= new Filter("B&W", 		3, bnw());
		sepia 	= new Filter("Sepia", 		4, sepia());
		r_splash= new Filter("R-Splash", 	5, red_Splash());
		g_splash= new Filter("G-Splash", 	6, green_Splash());
		b_splash= new Filter("B-Splash", 	7, blue_Splash());
		lomo 	= new Filter("Lomo", 		8, lomo());
		summer	= new Filter("Summer", 		9, summer());
		morning = new Filter("Morning", 	10, morning());
		humming = new Filter("Humming", 	11, humming());
		breeze 	= new Filter("Breeze", 		12, breeze());
		rusty 	= new Filter("Rusty", 		13, rusty());
		picnic 	= new Filter("Picnic", 		14, picnic());
		weekend = new Filter("Weekend", 	15, weekend());
		butterfly = new Filter("Butterfly", 16, butterfly());
		spring 	= new Filter("Spring", 		17, spring());
		sunny 	= new Filter("Sunny", 		18, sunny());
		cherry 	= new Filter("Cherry", 		19, cherry());
		sunset 	= new Filter("Sunset", 		20, sunset());
		xpro 	= new Filter("X-Pro", 		21, xpro());
		filmlook= new Filter("FilmLook", 	22, filmlook());
		warm 	= new Filter("Warm", 		23, warm());
		retro 	= new Filter("Retro", 		24, retro());
		// From here on, the recipe method names differ from the display names, so renaming either
		// side must keep this pairing.
		olive 	= new Filter("Olive", 		25, delta());
		scenery	= new Filter("Scenery", 	26, reala());
		porta 	= new Filter("Port-a", 		27, portrait());
		bleach 	= new Filter("Bleach", 		28, bleach_Bypass());
		nostalgic= new Filter("Nostalgic", 	29, hollywood1());
		memory 	= new Filter("Memory", 		30, fashion1());
		
		total.add(natural);
		total.add(vivid);
		total.add(bnw);
		total.add(sepia);
		total.add(r_splash);
		total.add(g_splash);
		total.add(b_splash);
		total.add(lomo);
		total.add(summer);
		total.add(morning);
		total.add(humming);
		total.add(breeze);
		total.add(rusty);
		total.add(picnic);
		total.add(weekend);
		total.add(butterfly);
		total.add(spring);
		total.add(sunny);
		total.add(cherry);
		total.add(sunset);
		total.add(xpro);
		total.add(filmlook);
		total.add(warm);
		total.add(retro);
		total.add(olive);
		total.add(scenery);
		total.add(porta);
		total.add(bleach);
		total.add(nostalgic);
		total.add(memory);
	}
	
	/**
	 * A Curve step carries only its code, so no curve shape is stored in this list.
	 */
	private ArrayList<Object[]> natural(){ // = Curve
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);	
		return totalFilter;
	}

	/**
	 * Steps are appended in call order, giving the list {ConBright, 25, 0.0} followed by {HueSat,
	 * 0.0, 50.0}.
	 */
	private ArrayList<Object[]> vivid(){ // = ConBright + Hue Sat
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setConBright(25, 0f, totalFilter);
		setHueSaturation(0f, 50f, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> bnw(){ // graysacle
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(totalFilter);
		return totalFilter;
	}
	
	/**
	 * Produces the same two steps, Gray then Curve, as retro and delta.
	 */
	private ArrayList<Object[]> sepia(){ // = graysacle + curve
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	/**
	 * The three splash presets differ only in the channel argument passed to setSelectiveColor: 0
	 * here, 1 for green and 2 for blue.
	 */
	private ArrayList<Object[]> red_Splash(){
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSelectiveColor(0, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> green_Splash(){
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSelectiveColor(1, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> blue_Splash(){
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setSelectiveColor(2, totalFilter);
		return totalFilter;
	}

	
	/**
	 * The amount 0.5f is stored as a Float in the second slot of the Vignetting step.
	 */
	private ArrayList<Object[]> lomo(){ // curve + vignetting
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setVignetting(0.5f,totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> summer(){
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> morning(){
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> humming(){
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> breeze(){
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> rusty(){ // = curve + hue sat
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setHueSaturation(0f, -60f, totalFilter);		
		return totalFilter;
	}
	
	/**
	 * The overlay colour and the screen colour are stored as separate steps, with the overlay step
	 * first.
	 */
	private ArrayList<Object[]> picnic(){
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(215, 207, 165, totalFilter);
		setScreenRGB(8, 20, 75, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> weekend(){
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> butterfly(){ 
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();		
		setOverlayRGB(231, 197, 222, totalFilter);
		setScreenRGB(51, 51, 0, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> spring(){ 
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlayRGB(162, 147, 102, totalFilter);	
		return totalFilter;
	}
	
	/**
	 * In setConBright(25, 0, ...), the int 0 widens to the float parameter, so the stored step is
	 * {ConBright, 25, 0.0}, matching vivid's first step.
	 */
	private ArrayList<Object[]> sunny(){
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 100, 15, 200, totalFilter);
		setExclusion(8, 17, 56, totalFilter);
		setConBright(25, 0, totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> cherry(){  
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> sunset(){ // curve
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> xpro(){ // curve
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> filmlook(){ // curve
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> warm(){ // Exclusion + Curve
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setExclusion(16, 26, 67, totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	private ArrayList<Object[]> retro(){  // Gray + Curve
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> delta(){  
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setGray(totalFilter);
		setCurve(totalFilter);
		return totalFilter;
	}
	
	/**
	 * The only preset that emits an Overlay_Self step, which carries no parameters.
	 */
	private ArrayList<Object[]> reala(){
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setOverlaySelf(totalFilter);   												// 자기 자신 겹쳐주기
		return totalFilter;
	}

	/**
	 * Uses the same histogram arguments as the first step of sunny.
	 */
	private ArrayList<Object[]> portrait(){
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setHistogram(false, 100, 15, 200, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> bleach_Bypass(){ // curve + hue sat
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		setHueSaturation(5f, -55f, totalFilter);
		return totalFilter;
	}

	private ArrayList<Object[]> hollywood1(){ // curve
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setCurve(totalFilter);
		return totalFilter;
	}

	/**
	 * A negative contrast is passed through unchanged: the stored step is {ConBright, -30, 30.0}.
	 */
	private ArrayList<Object[]> fashion1(){ // exclusion + ConBright
		ArrayList<Object[]> totalFilter = new ArrayList<Object[]>();
		setExclusion(33, 8, 85, totalFilter);
		setConBright(-30, 30, totalFilter);
		return totalFilter;
	}
	
	/********************************* Set Filters ********************************/

	private void setConBright(int con, float bright, ArrayList<Object[]> totalFilter){
		// Element 0 is autoboxed as a Short, because the codes are declared short. con becomes an
		// Integer and bright becomes a Float, so any code reading the step must cast to those
		// types.
		Object[] value = {ConBright, con, bright};
		totalFilter.add(value);
	}
	
	private void setHueSaturation(float hue, float saturation, ArrayList<Object[]> totalFilter){
		Object[] value = {HueSat, hue, saturation};
		totalFilter.add(value);
	}
	
	/**
	 * Single-element array: the step holds the code only.
	 */
	private void setCurve(ArrayList<Object[]> totalFilter){
		Object[] value = {Curve};
		totalFilter.add(value);
	}
	
	/**
	 * Layout {Vignetting, Float amount}.
	 */
	private void setVignetting(float amount, ArrayList<Object[]> totalFilter){
		Object[] value = {Vignetting, amount};
		totalFilter.add(value);
	}
	
	/**
	 * Single-element array, like the Curve step.
	 */
	private void setGray(ArrayList<Object[]> totalFilter){
		Object[] value = {Gray};
		totalFilter.add(value);
	}
	
	private void setHistogram(boolean isAuto, int percent, int black, int white, ArrayList<Object[]> totalFilter){
		// Layout {Histogram, Boolean isAuto, Juliet.getPercentValue(percent, black, white),
		// Integer black, Integer white}. The percent value is computed once, while the preset is
		// being built, and percent itself is not stored.
		Object[] value = {Histogram, isAuto, Juliet.getPercentValue(percent, black, white), black, white};
		totalFilter.add(value);
	}

	private void setOverlayRGB(int r, int g, int b, ArrayList<Object[]> totalFilter){
		// Layout {Overlay_RGB, Integer r, Integer g, Integer b}; the values are stored with no
		// range check.
		Object[] value = {Overlay_RGB, r, g, b};
		totalFilter.add(value);
	}
	
	private void setOverlaySelf(ArrayList<Object[]> totalFilter){
		Object[] value = {Overlay_Self};
		totalFilter.add(value);
	}
	
	/**
	 * Same four-slot layout as the overlay step; only element 0 tells the two apart.
	 */
	private void setScreenRGB(int r, int g, int b, ArrayList<Object[]> totalFilter){
		Object[] value = {Screen_RGB, r, g, b};
		totalFilter.add(value);
	}
	
	private void setExclusion(int r, int g, int b, ArrayList<Object[]> totalFilter){
		// Same layout as the overlay and screen steps: the three colour ints follow the Exclusion
		// code.
		Object[] value = {Exclusion, r, g, b};
		totalFilter.add(value);
	}
	
	private void setSelectiveColor(int rgb, ArrayList<Object[]> totalFilter){
		// Layout {Selective, Integer rgb}, where rgb is the channel index passed by the splash
		// recipes.
		Object[] value = {Selective, rgb};
		totalFilter.add(value);
	}	
}
