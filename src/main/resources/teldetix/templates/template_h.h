/* ${moduleName}: one function per initializer, which sets the module up as the initializer says. */
#ifndef ${fileName?upper_case}_H
#define ${fileName?upper_case}_H

<#list initializers as initializer>
void ${moduleName}_${initializer.name}(void);
</#list>

#endif
