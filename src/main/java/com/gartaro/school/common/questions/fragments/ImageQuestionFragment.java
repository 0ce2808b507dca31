/*
 * Photo-answer question page that reuses SimpleQuestionFragment unchanged; QsetActivity recognises
 * it by type.
 */
package com.gartaro.school.common.questions.fragments;

public class ImageQuestionFragment extends SimpleQuestionFragment {

}
