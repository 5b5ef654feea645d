// Stand-in for the ad SDK, which no registry serves (see README): keeps the plugins that report
// their version, for the debug info.
package com.taltator.addapptr;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginVersioningTool
{
	public enum PluginName { Unity }

	static final Map<PluginName, String> plugins = new LinkedHashMap<>();

	public static void appendPluginInformation(PluginName name, String version) {
		plugins.put(name, version);
	}
}
