/*
 * Wraps a single File in a public field, with no behavior.
 */
package com.teldalin.apkmanager.entity;

import java.io.File;

public class FileInfo {
    public File file;
}
