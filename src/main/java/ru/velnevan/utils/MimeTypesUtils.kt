/*
 * Maps MIME types, file extensions and free-form strings to file-type icons and extensions, and
 * classifies MIME types as images, Word, Excel, PDF or DICOM. The is* predicates share one style:
 * a null input gives false, otherwise a prefix match against the constants, so parameters such as
 * "; charset=..." still match. The icon and extension lookups call these predicates or compare for
 * equality, checking their branches top to bottom, and the first hit wins. Unrecognised or null
 * input falls back to ic_file_unknown or null.
 */
package ru.velnevan.utils

object MimeTypesUtils {

    const val MIME_TYPE_IMAGE_JPEG = "image/jpeg"
    const val MIME_TYPE_IMAGE_PNG = "image/png"
    const val MIME_TYPE_IMAGE_GIF = "image/gif"
    const val MIME_TYPE_IMAGE_BMP = "image/bmp"
    const val MIME_TYPE_DICOM = "application/dicom"

    const val MIME_TYPE_WORD = "application/msword"
    const val MIME_TYPE_WORD_2007 = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"

    const val MIME_TYPE_EXCEL = "application/vnd.ms-excel"
    const val MIME_TYPE_EXCEL_ALTER = "application/msexcel"
    const val MIME_TYPE_EXCEL_MACRO_ENABLED = "application/vnd.ms-excel.sheet.macroenabled.12"
    const val MIME_TYPE_EXCEL_2007 = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"

    const val MIME_TYPE_PDF = "application/pdf"

    fun getIconForMimeType(mimeType: String?): Int {
        // PDF, Excel and DICOM use the prefix predicates, while Word, JPEG and PNG need an exact
        // match; GIF and BMP have no branch and get the unknown icon.
        if (mimeType == null) return R.drawable.ic_file_unknown

        return if (isPdf(mimeType)) {
            R.drawable.ic_file_pdf
        } else if (mimeType == MIME_TYPE_WORD_2007) {
            R.drawable.ic_file_doc
        } else if (mimeType == MIME_TYPE_WORD) {
            R.drawable.ic_file_doc
        } else if (isExcel(mimeType)) {
            R.drawable.ic_file_xls
        } else if (isDicom(mimeType)) {
            R.drawable.ic_file_dicom
        } else if (mimeType == MIME_TYPE_IMAGE_JPEG) {
            R.drawable.ic_file_jpg
        } else if (mimeType == MIME_TYPE_IMAGE_PNG) {
            R.drawable.ic_file_png
        } else {
            R.drawable.ic_file_unknown
        }
    }

    fun getIconForExtension(extension: String?): Int {
        // The comparison is exact and ignores case, so "PDF" matches but ".pdf" with a dot falls
        // through to unknown.
        if (extension == null) return R.drawable.ic_file_unknown

        return if (extension.equals("pdf", true)) {
            R.drawable.ic_file_pdf
        } else if (extension.equals("doc", true)) {
            R.drawable.ic_file_doc
        } else if (extension.equals("docx", true)) {
            R.drawable.ic_file_doc
        } else if (extension.equals("xls", true)) {
            R.drawable.ic_file_xls
        } else if (extension.equals("xlsx", true)) {
            R.drawable.ic_file_xls
        } else if (extension.equals("dcm", true)) {
            R.drawable.ic_file_dicom
        } else if (extension.equals("jpg", true)) {
            R.drawable.ic_file_jpg
        } else if (extension.equals("jpeg", true)) {
            R.drawable.ic_file_jpg
        } else if (extension.equals("mov", true)) {
            R.drawable.ic_file_mov
        } else if (extension.equals("png", true)) {
            R.drawable.ic_file_png
        } else if (extension.equals("rar", true)) {
            R.drawable.ic_file_rar
        } else if (extension.equals("url", true)) {
            R.drawable.ic_file_url
        } else if (extension.equals("rtf", true)) {
            R.drawable.ic_file_rtf
        } else {
            R.drawable.ic_file_unknown
        }
    }

    fun getIconForContains(value: String?): Int {
        // Substring search checked in order, so the first fragment found decides: "report.xlsx"
        // hits the "xls" branch, and "document.png" hits "doc" before "png" and gets the Word
        // icon.
        if (value == null) return R.drawable.ic_file_unknown

        return if (value.contains("pdf", true)) {
            R.drawable.ic_file_pdf
        } else if (value.contains("doc", true)) {
            R.drawable.ic_file_doc
        } else if (value.contains("docx", true)) {
            R.drawable.ic_file_doc
        } else if (value.contains("xls", true)) {
            R.drawable.ic_file_xls
        } else if (value.contains("xlsx", true)) {
            R.drawable.ic_file_xls
        } else if (value.contains("dcm", true)) {
            R.drawable.ic_file_dicom
        } else if (value.contains("jpg", true)) {
            R.drawable.ic_file_jpg
        } else if (value.contains("jpeg", true)) {
            R.drawable.ic_file_jpg
        } else if (value.contains("mov", true)) {
            R.drawable.ic_file_mov
        } else if (value.contains("png", true)) {
            R.drawable.ic_file_png
        } else if (value.contains("rar", true)) {
            R.drawable.ic_file_rar
        } else if (value.contains("url", true)) {
            R.drawable.ic_file_url
        } else if (value.contains("rtf", true)) {
            R.drawable.ic_file_rtf
        } else {
            R.drawable.ic_file_unknown
        }
    }


    fun getExtensionsForMimeType(mimeType: String?): String? {
        // Null fails every predicate and equality check and returns null. Both Word types map to
        // "doc" and every Excel variant maps to "xls".
        return if (isPdf(mimeType)) {
            "pdf"
        } else if (isDoc(mimeType)) {
            "doc"
        } else if (isExcel(mimeType)) {
            "xls"
        } else if (isDicom(mimeType)) {
            "dcm"
        } else if (mimeType == MIME_TYPE_IMAGE_JPEG) {
            "jpg"
        } else if (mimeType == MIME_TYPE_IMAGE_GIF) {
            "gif"
        } else if (mimeType == MIME_TYPE_IMAGE_PNG) {
            "png"
        } else if (mimeType == MIME_TYPE_IMAGE_BMP) {
            "bmp"
        } else {
            null
        }
    }

    fun isImage(mimeType: String?): Boolean {
        if (mimeType == null) return false
        return mimeType.startsWith(MIME_TYPE_IMAGE_JPEG)
                || mimeType.startsWith(MIME_TYPE_IMAGE_PNG)
                || mimeType.startsWith(MIME_TYPE_IMAGE_GIF)
                || mimeType.startsWith(MIME_TYPE_IMAGE_BMP)
    }

    fun isDoc(mimeType: String?): Boolean {
        if (mimeType == null) return false
        return mimeType.startsWith(MIME_TYPE_WORD_2007)
                || mimeType.startsWith(MIME_TYPE_WORD)
    }

    fun isExcel(mimeType: String?): Boolean {
        if (mimeType == null) return false
        // MIME_TYPE_EXCEL is a prefix of MIME_TYPE_EXCEL_MACRO_ENABLED, so the macro-enabled type already
        // matches at this check.
        return mimeType.startsWith(MIME_TYPE_EXCEL_2007)
                || mimeType.startsWith(MIME_TYPE_EXCEL)
                || mimeType.startsWith(MIME_TYPE_EXCEL_ALTER)
                || mimeType.startsWith(MIME_TYPE_EXCEL_MACRO_ENABLED)
    }

    fun isPdf(mimeType: String?): Boolean {
        if (mimeType == null) return false
        return mimeType.startsWith(MIME_TYPE_PDF)
    }

    fun isDicom(mimeType: String?): Boolean {
        if (mimeType == null) return false
        return mimeType.startsWith(MIME_TYPE_DICOM)
    }

    fun isCorrectFileFormat(mimeType: String): Boolean {
        // Returns true when any one category predicate matches; the parameter is non-null, unlike
        // the predicates it calls.
        return isImage(mimeType) || isDoc(mimeType) || isExcel(mimeType) || isPdf(mimeType) || isDicom(mimeType)
    }

}
