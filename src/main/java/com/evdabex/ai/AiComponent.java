/*
 * Declares a Dagger component, built from AiModule, that hands out a Classifier and an Analyzer.
 * Its builder must receive a context, a classifier supplier, an inversion-checker supplier and an
 * analyzer factory as bound instances.
 */
package com.evdabex.ai;

import android.content.Context;

import dagger.BindsInstance;
import dagger.Component;

@Component(modules = {AiModule.class})
public interface AiComponent {

    Classifier getAnalyzer();

    Analyzer getPipeline();

    @Component.Builder
    interface ComponentBuilder {
        @BindsInstance
        ComponentBuilder setAnalyzerSupplier(ClassifierComponent supplier);
        /**
         * The context is bound under ContextQualifier, so only injection points carrying that
         * qualifier receive it.
         */
        @ContextQualifier
        @BindsInstance
        ComponentBuilder setContext(Context context);
        @BindsInstance
        ComponentBuilder setStoreSupplier(InversionComponent supplier);
        @BindsInstance
        ComponentBuilder setPipelineFactory(AnalyzerFactory2 factory);
        AiComponent build();
    }

}
