/*
 * Abstract base for ActiveAndroid models; subclasses must supply query(), and setForeignKey does
 * nothing unless overridden.
 */
package provider;

import com.activeandroid.Model;
import com.activeandroid.query.Select;

import java.util.List;

/**
 * 所有的实体抽象类
 */
public abstract class Entity extends Model
{
	protected final <E extends Model> List<E> getMani(Class<? extends Model> clazz, String column)
	{
		// Selects rows of clazz whose column equals this row's id, such as child rows pointing at
		// this parent.
		return new Select().from(clazz).where(column + "=?", getId()).execute();
	}

	public void setForeignKey(Entity entity)
	{
		return;
	}

	public abstract Entity query();
}
