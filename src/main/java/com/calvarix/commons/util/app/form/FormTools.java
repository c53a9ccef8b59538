/*
 * Walks a tree of FormObjects to gather or clear their validation errors. The public methods all
 * rely on one private walk. It collects the starting object, then every FormObject reachable
 * through public no-argument getters, then the FormObject elements of a FormList. The errors are
 * read in that order and concatenated, or each object's list is cleared in place. The object graph
 * must not loop back on itself, since the walk does not track which objects it has already
 * visited.
 */
package com.calvarix.commons.util.app.form;

import com.calvarix.commons.util.app.ValidationReportItem;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

class FormTools {
    static final long serialVersionUID = 0L;

    /**
     * True as soon as any object in the tree holds at least one error; an empty tree of forms
     * gives false.
     */
    public static boolean hasErrorsRecursively(FormObject _form) {
        return retrieveErrorsRecursively(_form).size() > 0;
    }


    /**
     * Clears each collected object's list through getErrors, so it depends on getErrors returning
     * the live, modifiable list.
     */
    public static void clearErrors(FormObject _formObject) {
        for (FormObject fo : retrieveFormObjectsRecursively(_formObject) ) {
            fo.getErrors().clear();
        }
    }

    /**
     * An object reachable through two getters is collected twice, and its errors then appear twice
     * in the result.
     */
    public static List<ValidationReportItem> retrieveErrorsRecursively(FormObject _formObject) {
        List<ValidationReportItem> erros = new LinkedList<ValidationReportItem>();
        for(FormObject fo : retrieveFormObjectsRecursively(_formObject)) {
            erros.addAll(fo.getErrors());
        }
        return erros;
    }

    /*
    Collects the given object, every FormObject returned by its parameterless getters,
    and the FormObject elements of a FormList, recursively.
     */
    private static List<FormObject> retrieveFormObjectsRecursively(FormObject _formObject){
        List<FormObject> objects = new LinkedList<FormObject>();
        objects.add(_formObject);

        // getMethods returns public methods only, including inherited ones, so private or
        // protected getters are never followed.
        for (Method m : (_formObject.getClass()).getMethods()) {
            // For example, a getAddress() that returns a Form qualifies, but getAddress(int) or
            // isValid() do not. LinkedList.getFirst() on a FormList is also skipped, because its
            // erased return type Object is not a FormObject.
            if (FormObject.class.isAssignableFrom(m.getReturnType()) && m.getParameterTypes().length==0 && m.getName().indexOf("get")==0) {
                try {
                    FormObject subFo = (FormObject) m.invoke(_formObject);
                    if (null!=subFo) {
                        objects.addAll(retrieveFormObjectsRecursively(subFo));
                    }
                } catch (Exception e) {
                    // A getter that throws, or cannot be invoked, is printed and skipped, and the
                    // walk continues with the next method.
                    System.out.println(e.toString());
                }
            }
        }
        // Elements that are not FormObjects are ignored, but a null element throws
        // NullPointerException at getClass, and that exception is not caught here.
        if (FormList.class.isAssignableFrom(_formObject.getClass())){
            for(Object o : (FormList)_formObject){
                if(FormObject.class.isAssignableFrom(o.getClass())) {
                    objects.addAll(retrieveFormObjectsRecursively((FormObject)o));
                }
            }
        }
        return objects;
    }



}
