/*
 * Abstract base that gives each instance a lazily built module data value for the declaration
 * container it is constructed with. The static block registers reflection metadata for the
 * moduleData property once, when the class is initialised.
 */
package app.module;

import app.jvm.PropertyReference;
import app.jvm.ReflectionFactory;
import app.jvm.ReflectionSupport;
import app.lambda.IndexedLambda;
import app.reflection.ReflectedClass;
import app.reflection.RendererProperty;

public abstract class ModuleDataHolder
{

    public static final RendererProperty[] properties;
    static
    {
        ReflectionSupport factory = ReflectionFactory.factory;
        ReflectedClass holderClass = factory.getOrCreateClass(ModuleDataHolder.class);
        // The reference records the holder class, the property name and its JVM getter signature;
        // it is the only entry in properties.
        properties = new RendererProperty[] { factory.property(new PropertyReference(holderClass, "moduleData", "getModuleData()Lorg/jetbrains/kotlin/descriptors/runtime/components/RuntimeModuleData;") ) };
    }


    public final LazySoftValue moduleData;

    public ModuleDataHolder(final DeclarationContainer classLoader)
    {
        // lazySoft receives no initial value; the IndexedLambda that captures the container with
        // selector 17 supplies it.
        this.moduleData = LazyValues.lazySoft(null, new IndexedLambda(17, classLoader));
    }

}
