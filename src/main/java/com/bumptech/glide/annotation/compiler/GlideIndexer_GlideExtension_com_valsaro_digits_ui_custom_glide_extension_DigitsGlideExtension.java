/*
 * Empty class with no members; only its fully qualified name carries information.
 */
package com.bumptech.glide.annotation.compiler;

public class GlideIndexer_GlideExtension_com_valsaro_digits_ui_custom_glide_extension_DigitsGlideExtension {

}
