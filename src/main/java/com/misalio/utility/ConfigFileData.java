package com.misalio.utility;

/*
 * ConfigFileData is an interface that various data sources
 * for configFileManager must implement.
 * @see ConfigFileManager
 */
public interface ConfigFileData {
}
