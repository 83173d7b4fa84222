/*
 * Keeps a weakly held set of targets and relays onStart, onStop and onDestroy to each one. Loops
 * and getTargets work on what CollectionUtils.snapshot returns rather than on the live set.
 */
package app.lifecycle;

import androidx.annotation.NonNull;

import app.target.Target;
import app.util.CollectionUtils;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/** Holds references to {@link Target}s, and forwards all lifecycle events. */
public final class TargetTracker implements LifecycleEvent {
  /**
   * Backed by a WeakHashMap, so a target no longer strongly referenced elsewhere can drop out
   * without removeTarget. Membership follows Target's equals and hashCode, so adding an equal
   * target again is a no-op.
   */
  public final Set<Target<?>> targets =
      Collections.newSetFromMap(new WeakHashMap<Target<?>, Boolean>());

  public void clear() {
    targets.clear();
  }

  @NonNull
  public List<Target<?>> getTargets() {
    return CollectionUtils.snapshot(targets);
  }

  public void addTarget(@NonNull Target<?> target) {
    targets.add(target);
  }

  public void removeTarget(@NonNull Target<?> target) {
    targets.remove(target);
  }

  @Override
  public void onDestroy() {
    for (Target<?> target : CollectionUtils.snapshot(targets)) {
      target.onDestroy();
    }
  }

  @Override
  public void onStart() {
    for (Target<?> target : CollectionUtils.snapshot(targets)) {
      target.onStart();
    }
  }

  @Override
  public void onStop() {
    for (Target<?> target : CollectionUtils.snapshot(targets)) {
      target.onStop();
    }
  }
}
