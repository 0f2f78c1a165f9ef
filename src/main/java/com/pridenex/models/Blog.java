/*
 * Mutable record of one blog entry; the callers treat a null UID as no stored entry.
 */
package com.pridenex.models;

public class Blog
{
    public String PostedOn;

    public String Title;

    public String Text;

    public Integer Id;

    public Integer UID;

    public String PostedBy;

    public boolean Deleted;
}
