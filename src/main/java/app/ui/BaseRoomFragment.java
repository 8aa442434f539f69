/*
 * Base fragment that ties its lifetime to the hosting activity's service: on creation it joins the
 * activity's list of service fragments and, if a service is present, registers its observer and
 * calls onServiceAvailable; on view or fragment destruction it unregisters again. The mObserving
 * flag keeps registration and unregistration paired, so neither happens twice in a row. Subclasses
 * supply the observer and the callback, and the host must be a MumlaActivity implementing
 * HumlaServiceProvider.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import se.talvitec.humla.IHumlaService;
import se.talvitec.humla.util.IHumlaObserver;
import se.talvitec.mumla.app.MumlaActivity;
import se.talvitec.mumla.service.IMumlaService;

public abstract class BaseRoomFragment extends Fragment {
    public HumlaServiceProvider mActivity;
    public boolean mObserving;

    public void onServiceAvailable(IHumlaService service) {
    }

    public IHumlaObserver getServiceObserver() {
        return null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The failed cast is rethrown with a message naming the activity, so a host lacking
            // the interface fails on attach rather than later.
            mActivity = (HumlaServiceProvider) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement HumlaServiceProvider");
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        ((MumlaActivity) mActivity).serviceFragments.add(this);
        IHumlaService service = ((MumlaActivity) mActivity).service;
        // Without a service yet, mObserving stays false, so a later setObserving(true) can still
        // register.
        if (service == null || mObserving) {
            return;
        }
        mObserving = true;
        if (getServiceObserver() != null) {
            service.registerObserver(getServiceObserver());
        }
        onServiceAvailable(service);
    }

    @Override
    public void onDestroyView() {
        IHumlaService service = ((MumlaActivity) mActivity).service;
        if (service != null && mObserving) {
            mObserving = false;
            if (getServiceObserver() != null) {
                // Unregistering uses a fresh call to getServiceObserver, so a subclass that
                // returned a new object per call would unregister a different object than it
                // registered.
                service.unregisterObserver(getServiceObserver());
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        ((MumlaActivity) mActivity).serviceFragments.remove(this);
        IHumlaService service = ((MumlaActivity) mActivity).service;
        // When onDestroyView has already unregistered, mObserving is false here and nothing is
        // unregistered twice.
        if (service != null && mObserving) {
            mObserving = false;
            if (getServiceObserver() != null) {
                service.unregisterObserver(getServiceObserver());
            }
        }
        super.onDestroy();
    }

    public final void setObserving(boolean z) {
        if (z && !mObserving) {
            IHumlaService service = ((MumlaActivity) mActivity).service;
            mObserving = true;
            if (getServiceObserver() != null) {
                service.registerObserver(getServiceObserver());
            }
            onServiceAvailable(service);
        } else if (mObserving && !z) {
            IHumlaService service = ((MumlaActivity) mActivity).service;
            mObserving = false;
            if (getServiceObserver() != null) {
                service.unregisterObserver(getServiceObserver());
            }
        }
    }

    public final IMumlaService getMumlaService() {
        return ((MumlaActivity) mActivity).service;
    }
}
