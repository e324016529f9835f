/*
 * Callback with no arguments that a long task calls at each step; Download calls it from whichever
 * thread runs it.
 */
package br.com.garlazo.biblestudy.presentday.util;

/*
 * GlobalEvent
 * =================================================
 * Told by a long task, such as Download, each time it moves on
 */
public interface GlobalEvent {

	void running();
}
