/*
 * Callback receiving one parsed Exercise per onEventParsed call.
 */
package com.sysavan.basicfit.network;

import com.sysavan.basicfit.entities.Exercise;

public interface ItemParserListener {
	public void onEventParsed(Exercise exercise);
}
