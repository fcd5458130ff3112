/*
 * Keeps one process-wide AiManager that owns an AiComponent built from a ManagerBuilder's
 * settings. A caller creates the builder with a context, may replace the classifier supplier, the
 * inversion-checker supplier or the analyzer factory, then calls install, which builds the
 * component at once. getInstance returns null until install has run, and each later install
 * replaces the stored manager.
 */
package com.evdabex.ai;

import android.content.Context;

public class AiManager {

    private static AiManager instance;
    private AiComponent component;

    public static void install( Context context ) {
        AiManager.builder( context ).install( );
    }

    /**
     * Synchronized with initialize, so a caller sees either the earlier manager or the fully built
     * new one.
     */
    public static synchronized AiManager getInstance( ) {
        return instance;
    }

    public static ManagerBuilder builder( Context context ) {
        return new ManagerBuilder( context );
    }

    private static synchronized void initialize( ManagerBuilder builder ) {
        AiManager.instance = new AiManager( builder);
    }

    public AiComponent getComponent( ) {
        return component;
    }

    /**
     * Copies the builder's field values into the component, so setter calls made after install
     * leave this component unchanged.
     */
    private AiComponent buildComponent( ManagerBuilder builder ) {
        return AnalyzerComponentImpl.builder()
                .setContext( builder.context )
                .setPipelineFactory( builder.pipelineFactory )
                .setAnalyzerSupplier( builder.analyzerSupplier )
                .setStoreSupplier( builder.storeSupplier )
                .build();

    }

    private AiManager(ManagerBuilder builder) {
        this.component = buildComponent( builder );
    }

    public static class ManagerBuilder {
        private Context context;
        private ClassifierComponent analyzerSupplier;
        private InversionComponent storeSupplier;
        private AnalyzerFactory2 pipelineFactory;

        public ManagerBuilder( Context context ) {
            // Keeps the application context rather than the caller's; a null context throws a
            // NullPointerException here.
            this.context = context.getApplicationContext();
            // The default suppliers call AnalysisModule each time they are asked, reading the
            // context field then, not when the builder is made.
            this.analyzerSupplier = () -> createClassifier();
            this.storeSupplier = () -> createInversionChecker();
            // The default factory builds a DefaultAnalyzer from the classifier and the inversion
            // checker.
            this.pipelineFactory = DefaultAnalyzer::new;
        }

        private Classifier createClassifier( ) {
            return AnalysisModule.createClassifier( context );
        }

        private InversionChecker createInversionChecker( ) {
            return AnalysisModule.createInversionChecker( context );
        }

        public ManagerBuilder setAnalyzerSupplier( ClassifierComponent supplier ) {
            this.analyzerSupplier = supplier;
            return this;
        }

        public ManagerBuilder setPipelineFactory( AnalyzerFactory2 factory ) {
            this.pipelineFactory = factory;
            return this;
        }

        public ManagerBuilder setStoreSupplier( InversionComponent supplier ) {
            this.storeSupplier = supplier;
            return this;
        }

        public void install( ) {
            AiManager.initialize( this );
        }
    }
}
