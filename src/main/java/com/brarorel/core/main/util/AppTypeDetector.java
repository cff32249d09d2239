/*
 * Maps the token held in AppSettings to an ItemKind by substring tests checked in a fixed order,
 * so the first fragment found wins; a null, empty or unmatched token gives eUnknown.
 */
package com.brarorel.core.main.util;

/**
 * Detects the application kind from the configured token.
 */
public class AppTypeDetector
{
	public static ItemKind getAppType()
	{
		String token = com.brarorel.core.main.AppSettings.getInstance().getToken();
		if(token == null || token.length() == 0){
			return ItemKind.eUnknown;
		}if(token.contains("com.brarorel.tattoo")){
			return ItemKind.eTattoo;
		}else if(token.contains("com.brarorel.brarorel")){
			return ItemKind.eFitting;
		}else if(token.contains("com.brarorel.fun")){
			return ItemKind.eFun;
		}else if(token.contains("com.brarorel.food")){
			return ItemKind.eFood;
		}else if(token.contains("com.brarorel.flowers")){
			return ItemKind.eFlowers;
		}else if(token.contains("com.brarorel.test")){
			return ItemKind.eTest;
		}else {
			return ItemKind.eUnknown;
		}
	}
}
