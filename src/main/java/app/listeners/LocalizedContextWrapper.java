package app.listeners;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

/**
 * Takes resources from baseContext, which attachBaseContext replaces.
 */
public class LocalizedContextWrapper extends ContextWrapper {
	
	public Context baseContext;

  /**
   * Base constructor.
   * 
   * @param base context to wrap
   */
  public LocalizedContextWrapper(Context base) {
    super(base);
    
    this.baseContext = base;
  }

  
  @Override
  public void attachBaseContext(Context base) {
  	super.attachBaseContext(base);
  	this.baseContext = base;
  }
  
  @Override
  public Resources getResources() {
  	// Resources come from the most recently stored base context.
  	return this.baseContext.getResources();
  }

  @Override
  public Object getSystemService(String name) {
  	// Layouts inflated from this context take their texts from the same resources.
  	return LAYOUT_INFLATER_SERVICE.equals(name) ? this.baseContext.getSystemService(name) : super.getSystemService(name);
  }

}
