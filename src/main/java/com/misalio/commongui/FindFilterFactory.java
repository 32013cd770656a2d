package com.misalio.commongui;

/**
 * Each call must return a new filter instance, not a shared one.
 */
interface FindFilterFactory 
{

	/**
	 * Creates a new find filter instance.
	 *
	 * @return A new instance of FindFilter.
	 */
	FindFilter createFindFilter();
}
