/*
 * Mediators come only from the modules passed to modules(). If none are given, the list stays
 * empty and mediatorFor fails on get(0), whereas Realm falls back to its default module.
 */
package io.realm;

import io.realm.annotations.RealmModule;
import io.realm.internal.RealmProxyMediator;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Realm 3.x (served by no registry): a Realm's name and modules. Each module's
 * mediator is found as Realm finds it: the class io.realm.&lt;ModuleSimpleName&gt;Mediator.
 */
public class RealmConfiguration {

    final String name;
    final List<RealmProxyMediator> mediators = new ArrayList<>();

    private RealmConfiguration(String name, List<Object> modules) {
        this.name = name;
        for (Object module : modules)
            mediators.add(mediatorOf(module));
    }

    private static RealmProxyMediator mediatorOf(Object module) {
        if (!module.getClass().isAnnotationPresent(RealmModule.class))
            throw new IllegalArgumentException(module.getClass().getName() + " is not a RealmModule");
        try {
            Constructor<?> constructor = Class.forName("io.realm." + module.getClass().getSimpleName() + "Mediator").getDeclaredConstructor();
            constructor.setAccessible(true);
            return (RealmProxyMediator) constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No mediator for module " + module.getClass().getName(), e);
        }
    }

    /**
     * The mediator of the module holding clazz; for a class of no module, the first mediator, which
     * refuses it.
     */
    RealmProxyMediator mediatorFor(Class<?> clazz) {
        for (RealmProxyMediator mediator : mediators)
            if (mediator.getModelClasses().contains(clazz))
                return mediator;
        return mediators.get(0);
    }

    public static class Builder {
        private String name = "default.realm";
        private final List<Object> modules = new ArrayList<>();

        /**
         * A null or empty name is kept as given, whereas Realm throws IllegalArgumentException.
         */
        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder modules(Object baseModule, Object... additionalModules) {
            modules.add(baseModule);
            for (Object module : additionalModules)
                modules.add(module);
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name, modules);
        }
    }
}
