package app.kotlin.names;

import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.descriptors.e_2;
import kotlin.reflect.jvm.internal.impl.name.b_2;
import kotlin.reflect.jvm.internal.impl.name.c_2;
import kotlin.reflect.jvm.internal.impl.name.f_2;

/**
 * hasMember only reports presence. The other two methods return what they find.
 */
public interface DescriptorLookup {

    Collection findPackageFunctions(c_2 packageName);

    boolean hasMember(c_2 packageName, f_2 name);

    e_2 findClassDescriptor(b_2 classId);
}
