/*
 * Tells Dagger to take a Classifier and an InversionChecker from their bound suppliers, then join
 * both through the bound AnalyzerFactory2 into an Analyzer.
 */
package com.evdabex.ai;

import dagger.Provides;

@dagger.Module
abstract class AiModule {

    @Provides
    static Classifier provideClassifier( ClassifierComponent supplier ) {
        return supplier.getClassifier();
    }

    @Provides
    static InversionChecker provideInversionChecker( InversionComponent supplier ) {
        return supplier.getInversionChecker();
    }
    
    @Provides
    static Analyzer providePipeline( AnalyzerFactory2 factory, Classifier classifier, InversionChecker inversionChecker ) {
        return factory.createAnalyzer( classifier, inversionChecker );
    }
    
}
