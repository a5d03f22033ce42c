/*
 * Plain pair of public title and content strings, no behavior.
 */
package com.teldalin.apkmanager.entity;

public class DetailItem {

    public String title;
    public String content;
}
