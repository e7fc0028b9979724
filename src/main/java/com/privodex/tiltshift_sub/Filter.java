package com.privodex.tiltshift_sub;

import java.util.ArrayList;

public class Filter {

	public String filterName;

	public Filter(String filterName, int number, ArrayList<Object[]> steps) {
		this.filterName = filterName;
	}

	public void setSize(int w, int h) {
	}

	public void process() {
	}
}
