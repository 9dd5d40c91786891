// Stand-in for afinal's @ViewInject (net.tsz.afinal): marks a field FinalActivity.initInjectedView fills by view id.
package net.tsz.afinal.annotation.view;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface ViewInject {
	/** id of the view to put in the field */
	public int id();

	/** name of a public method (View) of the injected object, called when the view is clicked */
	public String click() default "";

	/** name of a public method (AdapterView, View, int, long) of the injected object, called when an item of the list or grid is clicked */
	public String itemClick() default "";
}
