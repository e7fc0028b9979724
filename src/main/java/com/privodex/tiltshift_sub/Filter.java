package com.privodex.tiltshift_sub;

import com.privodex.tiltshift.Juliet;

import java.util.ArrayList;

/**
 * One preset filter of FilterAdapter: its steps run in order on Juliet's preview buffer.
 */
public class Filter {

	public	String													filterName;
	private	int														width, height;
	private	ArrayList<Object[]>										steps;
	private	int[]													curve;
	
	/**
	 * The tone curves of the filters with a Curve step, by filter number: the red, green and blue
	 * output levels at the inputs 0, 64, 128, 192 and 255, joined by straight lines.
	 */
	private	static final int[][]									CURVES = {
		{ 1,	0, 60, 128, 196, 255,		0, 60, 128, 196, 255,		0, 60, 128, 196, 255 },		// Natural: a little more contrast
		{ 4,	20, 90, 160, 220, 255,		10, 70, 135, 200, 245,		0, 45, 100, 160, 215 },		// Sepia: warm brown on the gray
		{ 8,	0, 50, 135, 215, 255,		0, 55, 128, 205, 255,		30, 70, 120, 180, 225 },	// Lomo: strong, warm
		{ 9,	10, 90, 160, 220, 255,		5, 80, 150, 210, 255,		0, 65, 130, 195, 240 },		// Summer: warm and bright
		{ 10,	40, 100, 160, 212, 250,		40, 100, 160, 212, 250,		50, 108, 165, 215, 252 },	// Morning: soft and light
		{ 11,	0, 58, 122, 190, 250,		10, 75, 140, 205, 255,		15, 75, 135, 200, 250 },	// Humming: fresh green
		{ 12,	10, 65, 128, 195, 250,		15, 75, 140, 205, 255,		35, 95, 160, 220, 255 },	// Breeze: cool and airy
		{ 13,	20, 90, 160, 220, 255,		10, 65, 125, 190, 240,		0, 40, 95, 160, 220 },		// Rusty: orange brown
		{ 15,	0, 70, 145, 210, 255,		0, 70, 145, 210, 255,		0, 64, 135, 200, 250 },		// Weekend: bright and lively
		{ 19,	20, 85, 155, 215, 255,		0, 55, 120, 190, 245,		15, 75, 140, 200, 250 },	// Cherry: pink
		{ 20,	25, 95, 165, 222, 255,		5, 60, 122, 185, 240,		0, 40, 95, 155, 210 },		// Sunset: orange red
		{ 21,	0, 40, 135, 225, 255,		0, 50, 130, 210, 255,		40, 80, 128, 175, 215 },	// X-Pro: hard contrast, blue shadows, yellow lights
		{ 22,	35, 80, 130, 190, 240,		35, 80, 128, 188, 238,		45, 85, 128, 182, 228 },	// FilmLook: faded blacks
		{ 23,	10, 75, 145, 210, 255,		5, 68, 133, 198, 250,		0, 55, 115, 180, 235 },		// Warm
		{ 24,	40, 95, 155, 210, 245,		35, 88, 145, 200, 235,		20, 65, 115, 170, 210 },	// Retro: faded yellow on the gray
		{ 25,	10, 65, 125, 190, 240,		20, 80, 145, 205, 250,		0, 45, 100, 160, 215 },		// Olive: green on the gray
		{ 28,	0, 45, 128, 210, 255,		0, 45, 128, 210, 255,		0, 45, 128, 210, 255 },		// Bleach: hard contrast
		{ 29,	30, 90, 155, 215, 250,		20, 80, 140, 200, 240,		30, 75, 125, 180, 225 },	// Nostalgic: warm and faded
	};
	
	public Filter(String filterName, int number, ArrayList<Object[]> steps) {
		this.filterName = filterName;
		this.steps = steps;
		
		for(int[] row : CURVES)
		{
			if(row[0] != number)	continue;
			// 768 levels, red then green then blue, as setCurvesIndexRGBIndex takes them with isRGB.
			curve = new int[768];
			for(int c=0;c<3;c++)
			{
				for(int v=0;v<256;v++)
				{
					int k = Math.min(v/64, 3), x0 = k*64, x1 = k == 3 ? 255 : x0+64;
					int y0 = row[1+c*5+k], y1 = row[2+c*5+k];
					curve[c*256+v] = Math.round(y0 + (float)(y1-y0)*(v-x0)/(x1-x0));
				}
			}
		}
	}

	/**
	 * The size of the picture in the preview buffer; the natives read it from the buffer itself.
	 */
	public void setSize(int w, int h) {
		width = w;
		height = h;
	}

	/**
	 * Runs the steps in order, each through its native, with the codes of FilterAdapter and its
	 * boxed parameter types. mode and kind 0 name the preview buffer; intensity 100 is the full effect.
	 */
	public void process() {
		for(Object[] step : steps)
		{
			switch((Short) step[0])
			{
				case FilterAdapter.Gray :
					Juliet.setGrayScaleAllIndex(0, 0);
					break;
				case FilterAdapter.ConBright :	// {contrast Integer, brightness Float}
					Juliet.setContrastBrightnessAllIndex(0, 1f, (Integer) step[1], Math.round((Float) step[2]));
					break;
				case FilterAdapter.HueSat :	// {hue Float, saturation Float}
					Juliet.setHueSaturationAllIndex((Float) step[1], (Float) step[2], 0, 0);
					break;
				case FilterAdapter.Selective :	// {0 red, 1 green, 2 blue}: the hue kept, in degrees
					Juliet.setSelectiveColorAllIndex((Integer) step[1] * 120f, 100f, 0, 0);
					break;
				case FilterAdapter.Histogram :	// {auto Boolean, mid percent, black, white Integer}
					Juliet.setHistogramWithPercentAllIndex(0, (Integer) step[3], (Integer) step[2], (Integer) step[4], 0);
					break;
				case FilterAdapter.Curve :
					Juliet.setCurvesIndexRGBIndex(0, curve, 100, 0, true);
					break;
				case FilterAdapter.Vignetting :	// {amount Float}
					Juliet.setVignettingWithAlphaAllIndex((Float) step[1], 0, 0);
					break;
				case FilterAdapter.Exclusion :	// {r, g, b Integer}
					Juliet.setExclusionIndex(0, 100, (Integer) step[1], (Integer) step[2], (Integer) step[3]);
					break;
				case FilterAdapter.Overlay_RGB :	// {r, g, b Integer}
					Juliet.setOverlayRGB(0, 100, (Integer) step[1], (Integer) step[2], (Integer) step[3]);
					break;
				case FilterAdapter.Overlay_Self :
					Juliet.setOverlaySelf(0, 100);
					break;
				case FilterAdapter.Screen_RGB :	// {r, g, b Integer}
					Juliet.setScreenRGB(0, 100, (Integer) step[1], (Integer) step[2], (Integer) step[3]);
					break;
			}
		}
	}
}
