package com.misalio.commongui;

import java.io.File;

/**
 * File counts are long, so totals beyond the int range still fit.
 */
interface FindProgressCallback 
{
	/**
	 * Reports the find progress.
	 *
	 * @param matcher FindFilter instance used to report progress.
	 * @param file File being processed.
	 * @param currentFile Number of file currently being processed.
	 * @param totalFile Total number of processed files.
	*/
	boolean reportProgress(FindFilter matcher, File file, long currentFile, long totalFile);
};
