/*
 * Runtime-retained qualifier that marks the Context bound into AiComponent.
 */
package com.evdabex.ai;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

@Qualifier
@Retention( RetentionPolicy.RUNTIME )
public @interface ContextQualifier {
}
