/*
 * Builds view holders by reflection. create resolves, once, a declared constructor of the holder
 * class that matches the given arguments, putting the outer instance first for a non-static inner
 * class, and stores both. createViewHolder then calls that constructor with the same argument
 * array every time and ignores the position it is given.
 */
package app.viewholder;

import com.aldano.component.wigets.adapter.baserecycleadapter.ViewHolderCreator;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;

import app.util.LogUtils;

public class ReflectViewHolderCreator<T> implements ViewHolderCreator<T> {

    public final Constructor<?> constructor;
    /**
     * The same array is passed to every construction, so all holders receive the same argument
     * objects.
     */
    public Object[] constructorArgs;

    public ReflectViewHolderCreator(Constructor<?> constructor, Object[] constructorArgs) {
        this.constructor = constructor;
        this.constructorArgs = constructorArgs;
    }

    public static <T> ViewHolderCreator<T> create(Object outerClassInstance,
                                                  Class<?> viewHolderClass,
                                                  Object... constructorArgs) {
        if (viewHolderClass == null) {
            throw new IllegalArgumentException("ViewHolderClass is null.");
        }

        // 如果ViewHolder需要通过外部实例来构造
        final boolean needOuterClassInstance = viewHolderClass.getEnclosingClass() != null && !Modifier.isStatic(viewHolderClass.getModifiers());

        // 构造方法的参数类型取自实际传入参数的类型
        int constructorParamSize = 0;
        // Slot count is the optional outer instance plus the arguments; an inner class with two
        // arguments gets [outer, a, b].
        if (needOuterClassInstance) {
            constructorParamSize ++;
        }
        constructorParamSize += constructorArgs.length;

        Object[] allConstructorArgs = new Object[constructorParamSize];
        if (needOuterClassInstance) {
            allConstructorArgs[0] = outerClassInstance;
        }
        int position = needOuterClassInstance ? 1 : 0;
        if (constructorArgs.length > 0) {
            System.arraycopy(constructorArgs, 0, allConstructorArgs, position, constructorArgs.length);
        }

        Class<?>[] constructorParamTypes = new Class<?>[allConstructorArgs.length];
        for (int i = 0; i < constructorParamTypes.length; i++) {
            // The outer instance is declared as the holder's enclosing class (a subclass of the
            // adapter passes itself); the other arguments use their runtime classes, so the
            // constructor must declare exactly these classes. A parameter declared as a supertype,
            // interface or primitive is not found, and a null argument throws NullPointerException here.
            constructorParamTypes[i] = needOuterClassInstance && i == 0 ? viewHolderClass.getEnclosingClass() : allConstructorArgs[i].getClass();
        }

        Constructor<?> targetConstructor = null;
        try {
            // getDeclaredConstructor also finds non-public constructors. A lookup failure is
            // logged and then turned into IllegalArgumentException below.
            targetConstructor = viewHolderClass.getDeclaredConstructor(constructorParamTypes);
        } catch (NoSuchMethodException e) {
            LogUtils.logThrowable(e);
        }
        if (targetConstructor == null) {
            throw new IllegalArgumentException("ViewHolderClass can not be initiated");
        }

        return new ReflectViewHolderCreator<>(targetConstructor, allConstructorArgs);
    }

    @Override
    public BaseViewHolder<T> createViewHolder(int position) {
        Object instance = null;
        try {
            // Access is turned on only around the call and restored afterwards, so private
            // constructors work without leaving the flag changed.
            boolean accessible = constructor.isAccessible();
            if (!accessible) {
                constructor.setAccessible(true);
            }
            // Any failure, including an exception thrown inside the holder's constructor, is
            // logged and leaves instance null, which ends in the IllegalArgumentException below.
            instance = constructor.newInstance(constructorArgs);
            if (!accessible) {
                constructor.setAccessible(false);
            }
        } catch (Exception e) {
            LogUtils.logThrowable(e);
        }

        // Also rejects a class that constructs fine but does not extend BaseViewHolder.
        if (instance instanceof BaseViewHolder<?>) {
            //noinspection unchecked
            return (BaseViewHolder<T>) instance;
        }

        throw new IllegalArgumentException("ViewHolderClass can not be initiated");
    }
}
