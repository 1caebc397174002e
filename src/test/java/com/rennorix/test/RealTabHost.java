/*
 * Empty Robolectric shadows for TabHost and TabHost.TabSpec that shadow no methods, so every call
 * reaches the real widget and tabs added in tests really appear in the TabWidget.
 */
package com.rennorix.test;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow fakes the tabs (addTab never fills the TabWidget); these empty
 * shadows, listed in robolectric.properties, take its place so that the real TabHost runs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
