/*
 * Static access point that forwards page switches and queries to the container registered by init.
 * Before init, switches are ignored, the current id is -1, and isUiLoading reports false.
 */
package com.pelmemex.finance.ui;

public class ModulePageManager {

	private static IModuleContainer sModuleContainer;
	
	private ModulePageManager() {
	}
	
	/**
	 * Package-private, so only this package can register a container; a later call replaces the
	 * earlier one.
	 */
	static void init(IModuleContainer moduleContainer) {
		sModuleContainer = moduleContainer;
	}

	public static void showModulePage(int modulePageId, boolean animation) {
		if(sModuleContainer != null) {
			sModuleContainer.showModulePage(modulePageId, animation);
		}
	}
	
	public static int getCurrentModulePageID() {
        return sModuleContainer == null ? -1 : sModuleContainer.getCurrentModulePageID();
    }
	
	public static boolean isUiLoading(){
	    return sModuleContainer == null ? false : sModuleContainer.isUiLoading();
	}
	
	public static interface IModuleContainer{
		
		void showModulePage(int modulePageId, boolean animation);
		
		int getCurrentModulePageID();
		
		boolean isUiLoading();
	}
}
