/*
 * Binds the views of the purchase dialog layout into PurchaseDialog's annotated fields and clears
 * them again. inject looks up each of the seven resource ids under the given source, casts the
 * view to the field's declared type and assigns it, while reset nulls the same seven fields.
 */
package com.gartaro.school.common.course;

import android.view.View;

import butterknife.ButterKnife;

import com.gartaro.school.R;

public class PurchaseDialog$$ViewInjector<T extends PurchaseDialog> implements ButterKnife.Injector<T> {
    /**
     * Each view is looked up as required, so a layout lacking any of the seven ids makes the
     * finder fail with the quoted field name rather than leave that field null; the cast step
     * takes its target type from the field being assigned.
     */
    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.dialog_purchase, "field 'mFlipper'");
        target.mFlipper = finder.castView(view, R.id.dialog_purchase, "field 'mFlipper'");
        view = finder.findRequiredView(source, R.id.discount_text, "field 'mDiscountTv'");
        target.mDiscountTv = finder.castView(view, R.id.discount_text, "field 'mDiscountTv'");
        view = finder.findRequiredView(source, R.id.dialog_purchase_property, "field 'mPropertyTv'");
        target.mPropertyTv = finder.castView(view, R.id.dialog_purchase_property, "field 'mPropertyTv'");
        view = finder.findRequiredView(source, R.id.dialog_purchase_course_price, "field 'mPriceTv'");
        target.mPriceTv = finder.castView(view, R.id.dialog_purchase_course_price, "field 'mPriceTv'");
        view = finder.findRequiredView(source, R.id.dialog_purchase_course_name, "field 'mCourseNameTv'");
        target.mCourseNameTv = finder.castView(view, R.id.dialog_purchase_course_name, "field 'mCourseNameTv'");
        view = finder.findRequiredView(source, R.id.dialog_purchase_teacher, "field 'mTeacherNameTv'");
        target.mTeacherNameTv = finder.castView(view, R.id.dialog_purchase_teacher, "field 'mTeacherNameTv'");
        view = finder.findRequiredView(source, R.id.dialog_purchase_course_img, "field 'mCourseImage'");
        target.mCourseImage = finder.castView(view, R.id.dialog_purchase_course_img, "field 'mCourseImage'");
    }

    /**
     * Clears exactly the fields that inject sets, so the target stops referencing views from the
     * old layout.
     */
    @Override public void reset(T target) {
        target.mFlipper = null;
        target.mDiscountTv = null;
        target.mPropertyTv = null;
        target.mPriceTv = null;
        target.mCourseNameTv = null;
        target.mTeacherNameTv = null;
        target.mCourseImage = null;
    }
}
