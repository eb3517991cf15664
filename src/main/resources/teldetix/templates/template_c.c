#include <xc.h>
#include "${fileName}.h"
<#list initializers as initializer>

<#if initializer.comment?has_content>
/* ${initializer.comment} */
</#if>
void ${moduleName}_${initializer.name}(void)
{
<#list initializer.registerValues as register, value>
    ${register} = ${value};
</#list>
<#list interrupts as interrupt>
    ${interrupt.flag} = 0;
    ${interrupt.enable} = 1;
</#list>
}
</#list>
<#list interrupts as interrupt>

void __attribute__((interrupt, no_auto_psv)) ${interrupt.handler}(void)
{
    ${interrupt.flag} = 0;
}
</#list>
