package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GPU, which is not rebuilt: a GL10 whose glGenTextures hands out ids and whose
 * glDrawArrays calls are counted; every other call does nothing.
 */
public class StandInGL implements InvocationHandler
{
	public int nextTextureId = 1;
	public int drawCalls = 0;
	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, this);

	@Override
	public Object invoke(Object proxy, Method method, Object[] args)
	{
		String name = method.getName();
		if (name.equals("glGenTextures"))
		{
			int[] ids = (int[]) args[1];
			int offset = (Integer) args[2];
			for (int i = 0; i < (Integer) args[0]; i++)
				ids[offset + i] = nextTextureId++;
		}
		else if (name.equals("glDrawArrays"))
		{
			drawCalls++;
		}
		Class<?> type = method.getReturnType();
		if (type == int.class)
			return 0;
		if (type == boolean.class)
			return false;
		return null;
	}
}
