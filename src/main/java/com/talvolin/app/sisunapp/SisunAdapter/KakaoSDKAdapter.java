/*
 * Declares a class with no fields, constructors or methods beyond the defaults.
 */
package com.talvolin.app.sisunapp.SisunAdapter;

public class KakaoSDKAdapter
{
}
