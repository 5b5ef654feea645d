// Stand-in for the Unity host's UnityPlayer, which no registry serves: the activity that Unity runs
// in, and the messages sent to Unity, logged under the tag "Unity".
package com.unity3d.player;

import android.app.Activity;
import android.util.Log;

public class UnityPlayer
{
	public static Activity currentActivity;

	public static void UnitySendMessage(String gameObject, String methodName, String message) {
		// Only logs here, unlike Unity, which calls the named method on the named GameObject.
		Log.i("Unity", gameObject + "." + methodName + "(" + message + ")");
	}
}
