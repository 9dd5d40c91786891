// Stand-in for the rule of saripaar's pre-release @Size (com.mobsandgeeks.saripaar): passes text whose length is within min..max.
package com.mobsandgeeks.saripaar.rule;

import com.mobsandgeeks.saripaar.AnnotationRule;
import com.mobsandgeeks.saripaar.annotation.Size;

public class SizeRule extends AnnotationRule<Size, String> {

	protected SizeRule(Size size) {
		super(size);
	}

	@Override
	public boolean isValid(String text) {
		if (text == null) {
			return false;
		}
		int length = text.length();
		return length >= mRuleAnnotation.min() && length <= mRuleAnnotation.max();
	}
}
