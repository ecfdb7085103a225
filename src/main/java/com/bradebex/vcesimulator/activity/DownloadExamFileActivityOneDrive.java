/*
 * Adds nothing to DownloadExamFileActivity; only its class identity differs.
 */
package com.bradebex.vcesimulator.activity;

public class DownloadExamFileActivityOneDrive extends DownloadExamFileActivity {

}
