/*
 * Declares one abstract type per component of the Hilt graph: SingletonC at the root,
 * ActivityRetainedC and ServiceC below it, and ActivityC and ViewModelC below ActivityRetainedC. A
 * parent hands out a child's builder through an entry point it implements. Hilt's component
 * managers reach that entry point by casting the component object.
 */
package com.evbedex.romadianashow;

import androidx.hilt.work.HiltWorkerFactory;
import com.evbedex.romadianashow.domain.download.CKService_GeneratedInjector;
import com.evbedex.romadianashow.domain.download.ServiceDownload_GeneratedInjector;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

/**
 * The component types of the app's Hilt graph, as Hilt's processor writes them:
 * DaggerApp_HiltComponents_SingletonC implements each, and Hilt's runtime reaches them through the
 * entry points they implement.
 */
public final class App_HiltComponents {
  /**
   * Never instantiated; the class only groups the nested component types.
   */
  private App_HiltComponents() {
  }

  public abstract static class SingletonC implements SingletonComponent, GeneratedComponent,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint {
    /**
     * Called once by Hilt_App.hiltInternalInject to fill App's injected fields, including
     * workerFactory.
     */
    public abstract void inject(App app);

    /**
     * Exposes the same HiltWorkerFactory type that App receives by field injection.
     */
    public abstract HiltWorkerFactory getHiltWorkerFactory();
  }

  /**
   * Services get this component; the two injector interfaces let CKService and ServiceDownload
   * receive their fields from it.
   */
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent,
      CKService_GeneratedInjector, ServiceDownload_GeneratedInjector {
    /**
     * ServiceComponentManager obtains this builder through SingletonC's entry point and passes in
     * the service instance.
     */
    public interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * Outlives an activity's configuration changes; ActivityComponentManager gets ActivityC's
   * builder from it, and the lifecycle entry point exposes the retained lifecycle.
   */
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      GeneratedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
    public interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Made per Hilt view model; HiltViewModelFactory asks it for the view-model providers through
   * ViewModelFactoriesEntryPoint.
   */
  public abstract static class ViewModelC implements ViewModelComponent, GeneratedComponent,
      HiltViewModelFactory.ViewModelFactoriesEntryPoint {
    public interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Its entry points let activities obtain Hilt's default view-model factory.
   */
  public abstract static class ActivityC implements ActivityComponent, GeneratedComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint {
    public abstract void inject();

    public interface Builder extends ActivityComponentBuilder {
    }
  }

  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    public interface Builder {
    }
  }

  public abstract static class FragmentC implements FragmentComponent, GeneratedComponent {
    public interface Builder {
    }
  }

  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent,
      GeneratedComponent {
    public interface Builder {
    }
  }
}
