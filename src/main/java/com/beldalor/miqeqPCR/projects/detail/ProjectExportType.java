/*
 * Ways a project can be exported; the detail screen handles Mail and SaveToDocuments.
 */
package com.beldalor.miqeqPCR.projects.detail;

public enum ProjectExportType {
    View,
    Print,
    Mail,
    SaveToDocuments
}
