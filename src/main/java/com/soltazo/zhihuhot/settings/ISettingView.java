/*
 * An empty interface with no methods, implemented by the settings fragment.
 */
package com.soltazo.zhihuhot.settings;

public interface ISettingView {
}
