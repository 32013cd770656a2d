package com.misalio.commongui;

import java.io.File;

/**
 * Decides, file by file, whether a file matches; the callback carries progress reports during the
 * test.
 */
interface FindFilter 
{
	/**
	 * Tests if the specified <code>File</code> should be included
         * in a file list.
	 *
	 * @param file The <code>File</code> to pattern match and match cases on.
	 * @param callback The <code>FindProgressCallback</code> used to report progress.
	 * @return <code>true</code> if specified file should be matched.
	 */
	boolean accept(File file, FindProgressCallback callback);
};
