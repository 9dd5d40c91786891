// Stand-in for saripaar's pre-release @Size (com.mobsandgeeks.saripaar): the text's length must lie in min..max; registered in ObjectOnlyApplication.onCreate.
package com.mobsandgeeks.saripaar.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.mobsandgeeks.saripaar.rule.SizeRule;

@ValidateUsing(SizeRule.class)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Size {
	int min();

	int max();

	/** the saripaar 2.0.3 registry requires sequence, messageResId and message on a rule annotation */
	int sequence() default -1;

	int messageResId() default -1;

	String message();
}
