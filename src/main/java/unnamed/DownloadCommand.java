/*
 * Runs one of four download-store operations, chosen by mode: 0 pauses all idle active tasks, 1
 * pauses one task, 2 sets a task's ad-ticket state, and any other value cancels one task. The
 * constructor only stores the store, an item id and a source string. The meaning of the last two
 * depends on the mode: parameter text and reason, task id and parameter text, task id and new ad
 * state, or task id and user text. Each branch reads and changes tasks through the Connection,
 * persists what it changed and usually refreshes the queue last.
 */
package unnamed;

import com.garvonex.usu.engine.core.CommandError;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

// Biến lệnh tải thành đối tượng lệnh để chạy một chỗ
public final class DownloadCommand implements Invocable
{
	/**
	 * Selects the branch in execute: 0, 1, 2, or anything else for cancel.
	 */
	public final int mode;
	public final Connection store;
	public final String itemId;
	public final String source;
	
	public DownloadCommand(Connection store, String itemId, String source, int mode)
	{
		this.mode = mode;
		this.store = store;
		this.itemId = itemId;
		this.source = source;
	}
	
	@Override
	public final Object execute()
	{
		try
		{
			switch(mode)
			{
				// PauseAllCommand
				case 0:
					Connection store1 = this.store;
					String paramText = this.itemId;
					String cancelReason = this.source;
					
					// Parsed once and copied for each paused task, so each report gets its own
					// array.
					QueryParam[] cancelParams = (QueryParam[]) MapBuilder.toPairs(Connection.parseParams(paramText)).toArray(new QueryParam[0]);
					int canceledCount = 0;
					
					Map variantMap = store1.tasks;
					
					for(Object value : variantMap.values())
					{
						DownloadTask subTask = (DownloadTask) value;
						
						// Tasks the store reports as busy are skipped and not counted, so the
						// returned count can be smaller than the number of active tasks.
						if(TaskStates.active.contains(subTask.state) && !store1.isBusy(subTask))
						{
							TaskStates.pause(subTask, cancelReason);
							store1.reportPaused(subTask, cancelReason, Arrays.copyOf(cancelParams, cancelParams.length));
							
							store1.persistTask(subTask.taskId);
							canceledCount++;
						}
					}
					
					// As for one task below, the queue is refreshed, which stops the paused tasks' runs.
					store1.refreshQueue();
					// The number of tasks paused, boxed as the Object result.
					return canceledCount;
					
				// StopCommand
				case 1:
					Connection stopStore = this.store;
					String stopTaskId = this.itemId;
					String userString = this.source;
					
					DownloadTask stopTaskFound;
					Map queryItems;
					stopTaskFound = stopStore.requireTask(stopTaskId);
					queryItems = Connection.parseParams(userString);
					
					// A busy task is not paused directly. A deferred "pause" event is queued
					// instead, carrying the task's current phase and the store's view.
					if(stopStore.isBusy(stopTaskFound))
					{
						QueryParam[] queryPairs = new QueryParam[] {new QueryParam("code", "user"), new QueryParam("by", "user"), new QueryParam("deferred", Boolean.TRUE), new QueryParam("stage", stopTaskFound.phase), new QueryParam("view", stopStore.currentView)};
						Map queryMap = MapBuilder.mapOf(queryPairs);
						// The parsed user parameters are merged onto the fixed pairs.
						Map mergedQueryMap = MapBuilder.plus(queryMap, queryItems);
						stopStore.queueEvent(stopTaskFound, "pause", mergedQueryMap, 0L);
					}
					else
					{
						String previousState = stopTaskFound.state;
						TaskStates.pause(stopTaskFound, "user");
						// The old state is read before pausing, so a task that was already paused
						// is persisted again but not reported a second time.
						boolean wasPaused = previousState.equals("paused");
						
						if(!wasPaused)
						{
							QueryParam[] stopParams = (QueryParam[]) MapBuilder.toPairs(queryItems).toArray(new QueryParam[0]);
							stopStore.reportPaused(stopTaskFound, "user", Arrays.copyOf(stopParams, stopParams.length));
						}
						
						stopStore.persistTask(stopTaskFound.taskId);
						stopStore.refreshQueue();
					}
					
					return stopTaskFound;
					
				// AdStateCommand
				case 2:
					Connection store = this.store;
					String taskId = this.itemId;
					String state = this.source;
					
					DownloadTask task;
					String oldState;
					String newState;
					
					// The task lookup happens before the state check, so an unknown task fails
					// ahead of a bad state value.
					task = store.requireTask(taskId);
					AdTicket adTicket = task.ad;
					oldState = adTicket != null ? adTicket.state : null;
					
					if(!AdTicket.validStates.contains(state))
					{
						throw new CommandError("bad_state");
					}
					
					AdTicket ad = task.ad;
					
					// Without an existing ticket the new state is not stored anywhere, but it
					// still decides whether the expiry event below is logged.
					if(ad != null)
					{
						newState = state;
						AdTicket updatedAd = AdTicket.withState(ad, newState);
						task.ad = updatedAd;
					}
					else
					{
						newState = state;
						task.ad = null;
					}
					
					boolean becameExpired = newState.equals("expired");
					if(becameExpired)
					{
						// ad_expired is logged only on the transition into "expired", not when the
						// ticket was already expired.
						boolean wasExpired = ContextRunner.areEqual(oldState, "expired");
						if(!wasExpired)
						{
							QueryParam[] params = new QueryParam[3];
							params[0] = new QueryParam("code", "timeout");
							
							QueryParam ticketParam;
							AdTicket currentAd = task.ad;
							
							if(currentAd != null)
							{
								ticketParam = new QueryParam("ticket", currentAd.ticket);
							}
							else
							{
								ticketParam = new QueryParam("ticket", null);
							}
							
							params[1] = ticketParam;
							
							Long adStartTime = (Long) store.adShownAt.get(task.taskId);
							Long durationMs = null;
							
							// dur_ms is the clock time minus the time the ad was shown. For
							// example, shown at 1000 with the clock at 4500 gives 3500. If no show
							// time is recorded, dur_ms is null.
							if(adStartTime != null)
							{
								long currentTime = ((Number) store.clock.execute()).longValue();
								durationMs = currentTime - adStartTime.longValue();
							}
							
							params[2] = new QueryParam("dur_ms", durationMs);
							
							store.logEvent(task, "ad_expired", params);
						}
					}
					
					return task;
					
				// CancelCommand
				default:
					Connection store3 = this.store;
					String taskid = this.itemId;
					String userString3 = this.source;
					
					DownloadTask task3 = store3.requireTask(taskid);
					String itemIdFinal = task3.taskId;
					
					// Cancelling a task that is already canceled changes nothing and returns the
					// task as it is.
					boolean isNotCanceled = !task3.state.equals("canceled");
					if(isNotCanceled)
					{
						// These values are captured before the fields are reset below, because the
						// interruption record needs the stage and state from before the cancel.
						boolean manuallyCancelled = Connection.isStarted(task3);
						String stageForMap = Connection.stageLabel(task3.phase);
						String prevState = task3.state;
						
						AdTicket adTicketForCancel = task3.ad;
						
						// The ad ticket is passed on only when the task was waiting in "finding"
						// for an ad. In every other case the record gets null.
						if(adTicketForCancel != null && prevState.equals("finding") && task3.holdReason.equals("ad"))
						{
							adTicketForCancel = task3.ad;
						}
						else
						{
							adTicketForCancel = null;
						}
						
						LinkedHashMap cancelMap = Connection.cancelDetails(task3, userString3);
						Connection store2 = store3;
						String taskId2 = itemIdFinal;
						boolean isDone = task3.state.equals("done");
						
						// This check comes before any field is changed, so a done task is left
						// untouched when already_done is thrown.
						if(isDone)
						{
							throw new CommandError("already_done");
						}
						
						task3.state = "canceled";
						task3.phase = "";
						task3.speed = 0L;
						task3.eta = null;
						task3.holdReason = "";
						task3.waitFor = "";
						task3.partial = 0;
						task3.segDone = 0;
						task3.bytesDone = 0;
						task3.percent = 0.0D;
						TaskStates.clearProgress(task3);
						task3.spaceSince = 0;
						task3.spaceAuto = 0;
						TaskStates.clearSpace(task3);
						task3.variant = "";
						task3.lowered = false;
						task3.hostRefused = false;
						task3.hostSlow = false;
						task3.hostSlowNone = false;
						task3.hostSame = false;
						
						// Only a task that had started gets an interruption record and a
						// download_cancel event. Persisting, file deletion and queue updates
						// happen either way.
						if(manuallyCancelled)
						{
							store2.recordInterruption(task3, stageForMap, prevState, adTicketForCancel, "cancel", cancelMap);
							
							Map finalCancelMap = Collections.singletonMap("stage", stageForMap);
							Map cancelExtrasMap = finalCancelMap;
	 
							Connection.logTaskEvent(store2, "download_cancel", task3, 0L, cancelExtrasMap, 4);
						}
						
						store2.persistTask(taskId2);
						
						FileIo.finish(store2.fileStore.deleteTask(taskId2));
						
						store2.reschedule();
						store2.notifyChanged();
						store2.refreshQueue();
					}
					
					return task3;
			}
		}
		catch(Throwable thrown)
		{
			// Every failure, including CommandError, leaves unchanged through sneakyThrow. Writing
			// it as a throw lets execute end this path without a return value.
			throw sneakyThrow(thrown);
		}
	}
	
	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
