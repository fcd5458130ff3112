/*
 * Supplier of the InversionChecker that the component passes into the analysis pipeline.
 */
package com.evdabex.ai;

public interface InversionComponent {

  InversionChecker getInversionChecker();
}
