/*
 * Dialog callback that tells the PendingRequest held as target to proceed (kind 0) or cancel (kind
 * 1), then returns Unit.
 */
package unnamed;

import app.request.PendingRequest;
import com.afollestad.materialdialogs.MaterialDialog;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class CancelableAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
	public final int kind;
	public final Object target;

	public CancelableAction(int kind, Object target) {
		super(1);
		this.kind = kind;
		this.target = target;
	}

	@Override
	public Object invoke(Object dialogArg) {
		switch(this.kind) {
			case 0:
				// A null dialog argument throws before the request is touched; other kinds throw
				// NullPointerException at the default branch.
				if((MaterialDialog)dialogArg == null) {
					Intrinsics.checkNotNullParameter(dialogArg, "it");
					throw null;
				}

				((PendingRequest)this.target).proceed();
				return Unit.INSTANCE;
			case 1:
				if((MaterialDialog)dialogArg == null) {
					Intrinsics.checkNotNullParameter(dialogArg, "it");
					throw null;
				}

				((PendingRequest)this.target).cancel();
				return Unit.INSTANCE;
			default:
				throw null;
		}
	}
}
