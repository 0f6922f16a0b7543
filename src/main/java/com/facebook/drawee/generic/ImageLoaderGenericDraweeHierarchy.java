/*
 * Generic drawee hierarchy built from a GenericDraweeHierarchyBuilder, which it also keeps. Its
 * constructor is package-private, and setImage passes drawable, alpha and the immediate flag
 * straight to the parent.
 */
package com.facebook.drawee.generic;

import android.graphics.drawable.Drawable;

public class ImageLoaderGenericDraweeHierarchy extends GenericDraweeHierarchy {
    private GenericDraweeHierarchyBuilder builder;

    ImageLoaderGenericDraweeHierarchy(GenericDraweeHierarchyBuilder builder) {
        super(builder);
        this.builder = builder;
    }

    @Override
    public void setImage(Drawable drawable, float alpha, boolean immediate) {
        super.setImage(drawable, alpha, immediate);
    }
}
