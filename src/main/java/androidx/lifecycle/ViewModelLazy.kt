/*
 * Lazily gets a ViewModel from a store or makes it through a factory, then caches it. The first
 * read runs both producers, keys the store by the class's canonical name and reuses a stored
 * instance of that class; otherwise the factory builds one and the store keeps it.
 */
package androidx.lifecycle

import kotlin.reflect.KClass

internal class ViewModelLazy<VM : ViewModel> (
    private val viewModelClass: KClass<VM>,
    private val storeProducer: () -> ViewModelStore,
    private val factoryProducer: () -> ViewModelProvider.Factory
) : Lazy<VM> {
    /**
     * Stays null until value is first read; after that, neither producer is called again and
     * isInitialized reports true.
     */
    private var cached: VM? = null

    @Suppress("UNCHECKED_CAST")
    override val value: VM
        get() {
            var viewModel: ViewModel? = cached
            if (viewModel == null) {
                val factory = factoryProducer()
                val store = storeProducer()
                val modelClass = viewModelClass.java
                var canonicalName = modelClass.canonicalName
                if (canonicalName == null) {
                    throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
                }
                // Example: com.example.MainVm gives the key
                // "androidx.lifecycle.ViewModelProvider.DefaultKey:com.example.MainVm".
                canonicalName = "androidx.lifecycle.ViewModelProvider.DefaultKey:$canonicalName"
                viewModel = store.get(canonicalName)
                // isInstance is false for null, so a key with no entry also leads to a new
                // instance being created.
                if (modelClass.isInstance(viewModel)) {
                    if (factory is ViewModelProvider.OnRequeryFactory) {
                        factory.onRequery(viewModel!!)
                    }
                } else {
                    viewModel = if (factory is ViewModelProvider.KeyedFactory) {
                        factory.create(canonicalName, modelClass)
                    } else {
                        factory.create(modelClass)
                    }

                    // Stores the new instance and clears the one it replaces, if any.
                    store.put(canonicalName, viewModel)
                }

                cached = viewModel as VM
            }

            return viewModel as VM
        }

    override fun isInitialized(): Boolean = cached != null

}
