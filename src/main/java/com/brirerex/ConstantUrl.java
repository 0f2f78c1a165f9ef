/*
 * Holds the server base URL as a public, mutable static string.
 */
package com.brirerex;

public  class ConstantUrl
{
	public static String domainurl = "http://app-host.example/";
}
