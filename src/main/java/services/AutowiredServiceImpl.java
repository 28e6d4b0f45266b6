package services;

import com.aldano.component.componentlib.router.ISyringe;
import com.aldano.component.componentlib.service.AutowiredService;

/**
 * Runs the injector "&lt;class&gt;$$Router$$Autowired" of an instance's class when one exists.
 */
public class AutowiredServiceImpl implements AutowiredService {

    @Override
    public void autowire(Object instance) {
        try {
            Class<?> syringe = Class.forName(instance.getClass().getName() + "$$Router$$Autowired");
            ((ISyringe) syringe.newInstance()).inject(instance);
        } catch (ClassNotFoundException e) {
            // nothing to inject
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
