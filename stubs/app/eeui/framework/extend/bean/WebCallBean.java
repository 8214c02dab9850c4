package app.eeui.framework.extend.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for eeui's registry of modules that JS in web views may call: name to class.
 */
public class WebCallBean {
    private static final Map<String, Class> classData = new HashMap<>();

    public static void addClassData(String name, Class cls) {
        classData.put(name, cls);
    }

    public static Class getClassData(String name) {
        return classData.get(name);
    }
}
