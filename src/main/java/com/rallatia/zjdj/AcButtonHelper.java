/*
 * Maps a clicked air-conditioner control view to a string code and a short name by comparing the
 * view's id against fixed resource ids. Any view not listed gets the empty string from both
 * methods.
 */
package com.rallatia.zjdj;

import android.view.View;

import com.lengjing.ktyaokong2.R;

public class AcButtonHelper {
	
	public static String  getButtonCode(View view){
		String code="";
		int id = view.getId();
		if(id == R.id.btn_ac_power){
			code = "100";
		}else if(id == R.id.btn_ac_mode){
			code = "101";
		}else if(id == R.id.btn_ac_speed){
			code = "104";
		}else if(id == R.id.myCircleView){
			code = "107";
		}else if(id == R.id.btn_ac_autowind){
			code = "105";
		}
		return code;
	}
	
	public static String getButtonName(View view){
		String name = "";
		int id = view.getId();
		if(id == R.id.btn_ac_power){
			name = "power";
		}else if(id == R.id.btn_ac_mode){
			name = "mode";
		}else if(id == R.id.btn_ac_speed){
			name = "speed";
		}else if(id == R.id.btn_ac_autowind){
			name = "autoWind";
		}
		return name;
	}
}
