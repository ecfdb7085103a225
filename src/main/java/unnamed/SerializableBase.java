package unnamed;

import java.io.Serializable;

/**
 * 基础数据类
 */
public abstract class SerializableBase implements Serializable {
}
