// Stands for the kernel's descriptor table behind ParcelFileDescriptor.detachFd, which Robolectric
// can't run: detachFd gives the caller a number for the still-open file, as the real call does; the
// host side reaches the file through table. Register with @Config(shadows = DescriptorTable.class).
package device;

import android.os.ParcelFileDescriptor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowParcelFileDescriptor;

@Implements(ParcelFileDescriptor.class)
public class DescriptorTable extends ShadowParcelFileDescriptor {
  public static final Map<Integer, ParcelFileDescriptor> table = new ConcurrentHashMap<>();
  static final AtomicInteger next = new AtomicInteger(100);
  @RealObject ParcelFileDescriptor real;

  @Implementation
  protected int detachFd() {
    int fd = next.getAndIncrement();
    table.put(fd, real);
    return fd;
  }
}
