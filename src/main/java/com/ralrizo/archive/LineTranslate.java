package com.ralrizo.archive;

/**
 * Line ending modes: 1 DOS ("\r\n"), 2 MAC ("\r"), 3 UNIX ("\n").
 */
public class LineTranslate {

    /**
     * Get the line ending mode of the platform.
     * 
     * @return 1 for DOS, 2 for MAC, otherwise 3 for UNIX
     */
    public static int getDefault() {
        String separator = System.getProperty("line.separator");

        if ("\r\n".equals(separator)) {
            return 1;
        }
        if ("\r".equals(separator)) {
            return 2;
        }
        return 3;
    }
}
